package com.XJ.healthytreasure.push

import android.content.Context
import android.content.Intent
import com.XJ.healthytreasure.MainActivity
import configs.Constants
import org.json.JSONObject

/** 点击带 jumpUri 的推送：带着 push=jumpUri 打开 MainActivity，由 MainFragment.pushGO 跳到对应页面 */
fun pushJumpRouterByUrl(context: Context, jsonData: JSONObject) {
    val url = jsonData.getString("jumpUri")
    Constants.intentKey = "push"
    Constants.intentValue = url
    context.startActivity(
        Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("push", url)
        }
    )
}
