package com.example.ad_lib.sdk.bean

/** Online config's splash ids: each item is [weight, id]. */
class SplashIdList : ArrayList<List<String>>()
