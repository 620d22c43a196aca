/*
 * Questionnaire result: health index, URL, height and weight, all kept as strings.
 */
package com.veldario.miaoya.common.network.model

data class BasicsQuestionnaireBean(
    val healthIndex: String,
    val healthUrl: String,
    val height: String,
    val weight: String
)
