package com.symevan.socialurlshare;

public final class R {
}
