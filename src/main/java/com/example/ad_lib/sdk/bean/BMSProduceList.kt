/*
 * Concrete ArrayList subclass that fixes the element type to ProduceBean and adds no members.
 */
package com.example.ad_lib.sdk.bean

import java.util.ArrayList

class BMSProduceList : ArrayList<ProduceBean>()
