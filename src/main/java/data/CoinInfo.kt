package data

class CoinInfo {
    /// 当前金币数,整数类型(int)
    var coin = 0

    /// 余额(Rmb)
    var coin_rmb = 0f

    /// 今日金币，默认为0(float)
    var coin_today = 0f

    /// 累计金币,默认为0(float)
    var coin_total = 0f
}
