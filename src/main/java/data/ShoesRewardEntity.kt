package data

/**
* @Description:奖励信息实体
*/
data class ShoesRewardEntity(val amount:Int,
                      val img:String,
                      val level:Int,
                      val success:Boolean)
