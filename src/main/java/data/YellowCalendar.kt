package data

data class YellowCalendar(val should: String = "",
                          val avoid: String = "")
