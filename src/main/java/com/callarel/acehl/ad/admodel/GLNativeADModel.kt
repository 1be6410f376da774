package com.callarel.acehl.ad.admodel

/**
 * A native ad and the network it came from ("GLADFromAdMob", "GLADFromFaceBook", else Mintegral).
 */
class GLNativeADModel(val adFrom: String, val ad: Any?)
