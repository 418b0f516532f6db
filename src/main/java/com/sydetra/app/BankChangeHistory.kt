package com.sydetra.app

import androidx.appcompat.app.AppCompatActivity

/** Opened from Funds; shows its own screen. */
class BankChangeHistory : AppCompatActivity(R.layout.activity_bank_change_history)
