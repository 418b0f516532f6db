package com.sydetra.app

import androidx.appcompat.app.AppCompatActivity

/** Opened from Funds; shows its own screen. */
class UpiId : AppCompatActivity(R.layout.activity_upi_id)
