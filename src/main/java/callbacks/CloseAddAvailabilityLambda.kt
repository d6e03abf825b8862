package callbacks

/**
 * The shared [app.dispatch2.CloseAddAvailabilityLambda] under the name the Java screens import;
 * selector picks the behaviour there (10: the SMS screen's next step navigates to the OTP screen).
 */
class CloseAddAvailabilityLambda(target: Any?, selector: Int) :
    Function1<Any?, Any?> by app.dispatch2.CloseAddAvailabilityLambda(target, selector)
