package com.obrelin.login.business

import android.widget.TextView
import com.obrelin.login.R
import com.obrelin.login.business.ui.CloseAccountDialog
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Restoring an account pending deletion (334), in a JVM of its own (Surefire forks one per class): after other
 * tests, Robolectric's replaced window manager keeps the shared loading dialog (UiUtils) "already added".
 */
class RestoreAccountBTest : LoginJobsBDriver() {
    @Test
    fun loginPendingDeletionShowsDateAndRecoverLogsIn() {
        val time = 1_700_000_000_000L
        val acc = server.accounts.add(username = "rosa34", password = "secret34").apply { cancelTime = time }
        start()
        loginViaDialog("rosa34", "secret34")
        val dialog = shown<CloseAccountDialog>().view!!
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(time)
        val tips = dialog.findViewById<TextView>(R.id.tv_close_account_tips)
        until("deletion date shown") { date in tips.text }
        dialog.tap(R.id.tv_close_account_go)
        loggedIn()
        assertNull(acc.cancelTime)
        assertTrue(server.calls.any { it.path == "/account/recover" && it.arg("uid") == acc.uid })
    }
}
