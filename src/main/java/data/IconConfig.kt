/*
 * Describes an icon with its text, button label and two URLs, all defaulting to empty.
 */
package data

data class IconConfig(val text:String = "",
                      val button_text:String = "",
                      val icon_url:String = "",
                      val target_url:String = "")
