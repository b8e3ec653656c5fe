package com.example.ad_lib.sdk.bean

import java.util.ArrayList

class BMSProduceList : ArrayList<ProduceBean>() {
    override fun remove(element: ProduceBean): Boolean {
        return super.remove(element)
    }

    override fun contains(element: ProduceBean): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: ProduceBean): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ProduceBean): Int {
        return super.lastIndexOf(element)
    }

    override val size: Int
        get() = super.size

}
