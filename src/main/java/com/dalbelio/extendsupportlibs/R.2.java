package com.dalbelio.extendsupportlibs;

public final class R
{
}
