package com.veldario.miaoya.common.network.model

import java.util.ArrayList

/**
 * 创建心电ecg测量
 * */
data class EcgTestBean(val num: Int, val save_waves: ArrayList<SaveWave>, val user: Int)
