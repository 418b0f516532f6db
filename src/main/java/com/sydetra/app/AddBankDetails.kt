package com.sydetra.app

import androidx.appcompat.app.AppCompatActivity

/** Opened from Funds; shows its own screen. */
class AddBankDetails : AppCompatActivity(R.layout.activity_add_bank_details)
