/*
 * Plain record for one file to fetch, with its expected size and checksum.
 */
package com.brateno.laigu.download;

public class DownloadData {
    public int code;
    public String url;
    public String path;
    public int size;
    public String md5;
    public int errCount;
    public boolean check;
    public boolean isRange;
}
