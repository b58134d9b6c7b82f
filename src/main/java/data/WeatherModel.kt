package data

data class WeatherModel(val weather_hour: String = "",
                        val weather_date: String = "",
                        val weather: String = "",
                        val day_weather: String = "",
                        val temperature: String = "",
                        val max_temperature: String = "")
