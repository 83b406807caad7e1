/*
 * A VideoView that sizes itself to fit its container while keeping the video's aspect ratio.
 * setVideoPath reads the width, height and rotation from the file's metadata before handing the
 * path on, so it must run before the first layout for those values to be used. On the first size
 * change where the container has a nonzero size, onSizeChanged computes a fitted rectangle with
 * getMeasuredRect and writes it into the layout params, with margins that center it. Until then,
 * onMeasure simply fills whatever space the parent allows.
 */
package com.brateno.laigu.logo;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

public class MatchParentVideoView extends VideoView {
    /**
     * Defaults used when no path was set before layout or its metadata could not be read; after a
     * successful read these hold the displayed size, already swapped for rotation.
     */
    private int videoWidth = 1680;  //视频的宽
    private int videoHeight = 720;  //视频的高
    /**
     * Kept in 0..359 degrees.
     */
    private int videoRotation = 0;  //视频旋转方向

    /**
     * These stay zero until onSizeChanged sees a real size; once both are positive, the fitting in
     * onSizeChanged never runs again.
     */
    private int contentWidth = 0;   //容器的宽
    private int contentHeight = 0;  //容器的高

    public MatchParentVideoView(Context context) {
        this(context, null);
    }

    public MatchParentVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchParentVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an EXACTLY or AT_MOST spec this is the spec's size; only an UNSPECIFIED spec falls
        // back to the current size.
        int width = getDefaultSize(getWidth() , widthMeasureSpec);
        int height = getDefaultSize(getHeight() , heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void setVideoPath(String path) {
        //使用MediaMetadataRetriever获取视频的宽高和角度
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            // A bad path throws here, and the previous sizes are kept; if only the rotation fails
            // to parse, the new width and height stay but are not swapped.
            metadataRetriever.setDataSource(path);
            String width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            videoWidth = Integer.parseInt(width);
            videoHeight = Integer.parseInt(height);
            // The double modulo keeps negatives in range: -90 % 360 is -90, plus 360 is 270, and
            // 270 % 360 stays 270.
            videoRotation = (Integer.parseInt(rotation) % 360 + 360) % 360;
            // A quarter turn shows the frames sideways, so a 1920x1080 stream tagged 90 degrees is
            // stored as 1080x1920.
            if (videoRotation == 90 || videoRotation == 270) {
                int tempWidth = videoWidth;
                videoWidth = videoHeight;
                videoHeight = tempWidth;
            }
        }catch (Exception err){
            err.printStackTrace();
        }finally {
            try {
                metadataRetriever.release();
            }catch (Exception err){
                err.printStackTrace();
            }
        }

        // Runs even when reading the metadata failed, so playback still starts with the earlier or
        // default size.
        super.setVideoPath(path);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //获得容器的实际尺寸并确定要显示的尺寸
        if(contentHeight <= 0 || contentWidth <= 0) {
            contentHeight = h;
            contentWidth = w;
            int vWidth = getVideoWidth();
            int vHeight = getVideoHeight();
            if(vWidth > 0 && vHeight > 0) {
                Rect rect = getMeasuredRect(vWidth , vHeight , contentWidth , contentHeight);
                float width = rect.width();
                float height = rect.height();
                // The cast requires the parent's params to be MarginLayoutParams; any other kind
                // throws here.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)getLayoutParams();
                lp.height = ((int) height);
                lp.width = ((int) width);
                // For a 462-high video in a 1920-high container, topMargin is (1920 - 462) / 2 =
                // 729.
                lp.leftMargin = Math.max(0, (contentWidth - lp.width) / 2);
                lp.topMargin = Math.max(0, (contentHeight - lp.height) / 2);
                setLayoutParams(lp);
                requestLayout();
            }
        }
    }
    
    //按视频比例计算适配容器的显示尺寸
    private Rect getMeasuredRect(int vWidth , int vHeight , int cWidth , int cHeight) {
        // Scales the video to fit inside the container with its ratio kept. For 1680x720 in
        // 1080x1920 only the width is too large, so the width becomes 1080 and the height becomes
        // 720 / 1680 * 1080 ≈ 462.8, truncated to 462.
        float scaleWidth = 0 , scaleHeight = 0;
        // Both sides fit: the method starts from the full container and shrinks one side. For
        // 800x600 in 1080x1920, 0.5625 is not above 1.33, so the height becomes 1080 * 0.75 = 810.
        if(vWidth <= cWidth && vHeight <= cHeight) {
            scaleWidth = cWidth;
            scaleHeight = cHeight;
            //计算比例
            float vRatio = ((float) vWidth) / vHeight;
            if(scaleWidth / scaleHeight > vRatio) {
                scaleWidth = scaleHeight * vRatio;
            }else {
                scaleHeight = scaleWidth * ((float) vHeight / vWidth);
            }
        }
        if(vWidth > cWidth && vHeight <= cHeight){
            scaleWidth = cWidth;
            scaleHeight = (float)vHeight/vWidth * scaleWidth;
        }
        if(vHeight > cHeight && vWidth <= cWidth){
            scaleHeight = cHeight;
            scaleWidth = (float)vWidth/vHeight * scaleHeight;
        }
        // Both sides are too large: the method scales to the container width and then recurses.
        // Now the width matches the container, so the next call takes one of the cases above and
        // stops.
        if(vHeight > cHeight && vWidth > cWidth){
            scaleWidth = cWidth;
            scaleHeight = scaleWidth * vHeight / vWidth;
            return getMeasuredRect((int)scaleWidth, (int)scaleHeight, cWidth, cHeight);
        }
        // Only right and bottom are set, so width() and height() equal the scaled size truncated
        // to int.
        Rect rect = new Rect();
        rect.right = (int) scaleWidth;
        rect.bottom = (int)scaleHeight;
        return rect;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }
}
