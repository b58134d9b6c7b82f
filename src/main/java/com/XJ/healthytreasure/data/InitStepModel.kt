/*
 * Gson maps the JSON key init_step onto initStep, which is declared with a default of 0.
 */
package com.XJ.healthytreasure.data

import com.google.gson.annotations.SerializedName

class InitStepModel {
    @SerializedName("init_step")
    val initStep: Int? = 0

}
