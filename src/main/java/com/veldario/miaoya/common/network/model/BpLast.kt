package com.veldario.miaoya.common.network.model

/**
 * 血压最新数据
 * */
data class BpLast(val bpDate: String,val bpDay: String,val bpHp: Int,val bpHr: Int,
                  val bpLength: Int,val bpLp: Int,val bpNum: Int,val id: Int,val updateDate: Int)
