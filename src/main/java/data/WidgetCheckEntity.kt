package data

data class WidgetCheckEntity(val is_check: String = "0") : BaseEntity()
