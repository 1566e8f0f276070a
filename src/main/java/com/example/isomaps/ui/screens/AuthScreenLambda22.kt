/*
 * Routes typed text to the AuthenticationViewModel field picked by classId; branch 1 keeps digits
 * only, at most six, so "12-34 567" becomes "123456".
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.viewmodel.AuthenticationViewModel
import kotlin.text.take

class AuthScreenLambda22(private val model: AuthenticationViewModel, private val classId: Int) : Function1<String, Any> {
    override fun invoke(it: String) = when (classId) {
        0 -> { model.email.value = it }
        1 -> { model.otpCode.value = it.filter { it.isDigit() }.take(6) }
        2 -> { model.otpPhoneInput.value = it }
        3 -> { model.name.value = it }
        4 -> { model.email.value = it }
        5 -> { model.password.value = it }
        else -> { model.confirmPassword.value = it }
    }
}
