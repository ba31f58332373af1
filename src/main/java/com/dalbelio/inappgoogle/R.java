package com.dalbelio.inappgoogle;

public final class R {

}
