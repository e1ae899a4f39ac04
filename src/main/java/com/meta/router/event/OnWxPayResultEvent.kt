package com.meta.router.event

data class OnWxPayResultEvent(val errCode: Int, val extData: String?)
