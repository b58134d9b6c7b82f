package configs

/** The app's web pages, served by its backend. */
object H5 {
    private const val HOST = "https://server.example/h5/"
    const val USER_AGREEMENT = HOST + "user_agreement.html"
    const val PRIVACE_POLICY = HOST + "privacy_policy.html"
    const val HW_USER_AGREEMENT = HOST + "hw_user_agreement.html"
    const val HW_PRIVACE_POLICY = HOST + "hw_privacy_policy.html"
    const val USER_BMI_URL = HOST + "bmi.html"
    const val HW_USER_BMI_URL = HOST + "hw_bmi.html"
    const val STEP_COUNT_URL = HOST + "step_count.html"
    const val WIDGEGUIDE_URL = HOST + "widget_guide.html"
    const val FEEDBACK_URL = HOST + "feedback.html"
    const val FREQUENTLY_URL = HOST + "frequently.html"
    const val RAIDERS_URL = HOST + "raiders.html"
    const val REFECT_URL = HOST + "reflect.html"
    const val EXTRACT_URL = HOST + "extract.html"
    const val NOTIFICATION = HOST + "notification.html"
}
