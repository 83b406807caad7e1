package com.brateno.laigu.resources;

public final class R {
    private R() {
    }
}
