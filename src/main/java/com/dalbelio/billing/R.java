package com.dalbelio.billing;

public final class R {
    private R() {}

}
