package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.isomaps.R

/** Fixed labels of the outing detail's bottom action row (OutingDetailScreenLambda36). */
object MapScreenSingletons {
    val registrationClosedContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.field_report_status_closed), fontWeight = FontWeight.SemiBold)
    }
    // The labels of the paid, leave and full buttons are PaywallScreenLambda0's slots 7, 8 and 9.
    val paidRegistrationContent: @Composable RowScope.() -> Unit = { PaywallScreenLambda0(7)(this) }
    val leaveContent: @Composable RowScope.() -> Unit = { PaywallScreenLambda0(8)(this) }
    val fullContent: @Composable RowScope.() -> Unit = { PaywallScreenLambda0(9)(this) }
}
