/*
 * Runs a screen where the user builds a list of two-digit jodi bids with points, then confirms and
 * posts them as one JSON request. The game_type extra from the launching intent picks a mode in
 * initvalues. The proceed button, or in bulk mode the digit field's watcher, turns input into one
 * or more jodis and passes each to AddBid, which merges it into two parallel lists of jodis and
 * point strings. On load, one request fetches the wallet, bid limits and date, and another fetches
 * the game status; submit re-checks the status, shows a confirm dialog built from the lists, and
 * that dialog's confirm button posts the payload and clears the lists. Each request blocks touches
 * on the window until its callback runs.
 */
package com.sydetra.app

import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sydetra.app.retrofit.AppKeyHolderClass
import com.sydetra.app.retrofit.RetrofitClient
import com.sydetra.app.session.MySession
import com.sydetra.matka5.adapter.RealStarlineBidPointsAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KingJackpotGameBid : AppCompatActivity() {

    lateinit var getgameid:String
    lateinit var getgamename:String
    lateinit var walletbalance: TextView
    lateinit var currentdate: String
    lateinit var getGame_type: String
    lateinit var enterNumberLayout : LinearLayout
    lateinit var enterbulkJodiLayout : LinearLayout
    lateinit var pointsEditText: EditText
    lateinit var openDigitEditText: EditText
    lateinit var enterPointsLayout: LinearLayout
    lateinit var openDigitBulkEditText: EditText
    lateinit var left_right_Layout:LinearLayout
    lateinit var left_digit:EditText
    lateinit var right_digit:EditText
    lateinit var proceedbut: Button
    lateinit var submitButton: Button
    lateinit var enterDigitTitle:TextView
    lateinit var windowtitle:TextView
    lateinit var  recyclerView:RecyclerView
    lateinit var adaptercalling: RealStarlineBidPointsAdapter

    /**
     * Reset and re-summed from temppointlist on each submit tap, so it always reflects the bids
     * currently listed.
     */
    var total_bid_amount=0
    /**
     * The two bid limits stay 0 until retrofitBid_onload_Data succeeds; while both are 0, only a
     * points value of 0 passes ValidateEnteredPoints.
     */
    var main_min_bid_amount=0
    var main_max_bid_amount=0

    lateinit var backBUT:ImageView
    lateinit var progressBar:View

    /**
     * Parallel to tempopendigitList: entry i holds, as a decimal string, the points for the jodi
     * at index i. AddBid keeps both lists the same length and never stores a jodi twice, which the
     * indexOf lookups in submit rely on.
     */
    var temppointlist:MutableList<String> = ArrayList<String>()
    var tempopendigitList:MutableList<String> =  ArrayList<String>()


    lateinit var session:MySession
    lateinit var submitBtnLayout:LinearLayout
    lateinit var totalBids:TextView
    lateinit var totalPoints:TextView
    /**
     * Holds the unquoted game_status text from the last successful status response; the submit
     * flow reads it only inside the callback that runs after it has been set.
     */
    lateinit var CheckMyGameStatus:String
    /**
     * Mode chosen in initvalues from the game_type extra. It stays "Jodi" when the extra matches
     * none of the four handled types, and then the proceed button validates points but adds no
     * bid.
     */
    var filter:String="Jodi"
    /**
     * Sent as the "pana" field of the submit payload; initvalues sets it to the same text for
     * every mode.
     */
    lateinit var pana_type:String

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to come before content is set, which is why it precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)

            setContentView(R.layout.activity_starline_game_bid)
            // Has to run before the listeners below are attached, since they use the views it
            // looks up.
            initvalues()

            backBUT.setOnClickListener {
                onBackPressed()
            }

            // Points are validated once per tap; every jodi the tap produces is then added with
            // that same points value, which AddBid reads again from the field.
            proceedbut.setOnClickListener {
                if(!ValidateEnteredPoints()){
                    return@setOnClickListener
                }

                if(filter=="Jodi_digit") {
                    // Read before AddBid runs, because AddBid clears this field.
                    var getopendigit = openDigitEditText.text.toString().trim()

                    //validate Jodi
                    if (!ValidateEnteredJodi()){
                        return@setOnClickListener
                    }

                    AddBid(getopendigit)
                }
                else if(filter=="group_jodi"){      //Group Jodi
                        var getopendigit = openDigitEditText.text.toString().trim()

                        //validate Jodi
                        if(!ValidateEnteredJodi()){
                            return@setOnClickListener
                        }


                        // The validator has already ensured exactly two characters, so indexes 0
                        // and 1 both exist.
                        var tempold = getopendigit.toList()

                        var temp1 = tempold[0].toString()
                        var temp2 = tempold[1].toString()

                        // Builds the jodi and its reverse; distinct drops the reverse when both
                        // digits match, so "11" gives one entry and "12" gives "12" and "21".
                        var tempJodis: MutableList<String> = ArrayList<String>()
                        tempJodis.add(temp1 + temp2)
                        tempJodis.add(temp2 + temp1)

                        tempJodis = tempJodis.distinct().toMutableList()

                        for (item in tempJodis) {
                            AddBid(item)

                            // swap one digit at a time with its cut (+/- 5)
                            for (x in item.indices){
                                var temp = item.toMutableList()
                                var temp_old = temp[x].toString().toInt()

                                if (temp_old >= 0 && temp_old < 5) {
                                    var new_value = (temp_old + 5).toString().toCharArray()
                                    temp[x] = new_value[0]
                                }
                                else{
                                    var new_value = (temp_old - 5).toString().toCharArray()
                                    temp[x] = new_value[0]
                                }

                                val temp_new_item = "" + temp[0] + temp[1]
                                AddBid(temp_new_item)
                            }

                            // swap both digits with their cuts
                            var temp = item.toMutableList()
                            for (x in item.indices) {
                                var temp_old = temp[x].toString().toInt()

                                if (temp_old >= 0 && temp_old < 5) {
                                    var new_value = (temp_old + 5).toString().toCharArray()
                                    temp[x] = new_value[0]
                                } else {
                                    var new_value = (temp_old - 5).toString().toCharArray()
                                    temp[x] = new_value[0]
                                }

                                if(x==1) {
                                    val temp_new_item = "" + temp[0] + temp[1]
                                    AddBid(temp_new_item)
                                }

                            }
                        }
                } else if(filter=="digit_based_jodi"){      //Digit Based Jodi

                    var l_digit=left_digit.text.toString().trim()
                    var r_digit=right_digit.text.toString().trim()

                    // Each side field is capped at one character by its LengthFilter, and at least
                    // one of them must be filled.
                    if(l_digit.length==0 && r_digit.length==0){
                        // Moves the Snackbar from its default bottom placement to top center by
                        // rewriting its layout params, which this code casts to
                        // FrameLayout.LayoutParams.
                        var snak = Snackbar.make(findViewById<View>(android.R.id.content), "Enter Minimum 1 Digit !", Snackbar.LENGTH_LONG);
                        var view = snak.getView();
                        var params = view.layoutParams as FrameLayout.LayoutParams
                        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                        view.layoutParams = params
                        snak.show()
                        return@setOnClickListener
                    }

                    // The left digit is fixed as the tens digit: "3" adds 30 through 39.
                    if(l_digit.length!=0) {
                        for (x in 0..9) {
                            val addl_digit = l_digit + x
                            AddBid(addl_digit)
                        }
                    }

                    // The right digit is fixed as the units digit: "7" gives 07 through 97. Any of
                    // these already in the list, whether from the left loop (37 when left is 3) or
                    // from an earlier tap, is skipped rather than having points added.
                    if(r_digit.length!=0) {
                        for (x in 0..9) {
                            val addr_digit = x.toString() + r_digit
                            if(tempopendigitList.contains(addr_digit)){
                                continue
                            }
                            else {
                                AddBid(addr_digit)
                            }
                        }
                    }
                }
            }

            submitButton.setOnClickListener {
                // Re-summed from the stored strings on each tap, so points "10" and "25" give 35.
                total_bid_amount=0

                temppointlist.forEach {
                    total_bid_amount += it.toInt()
                }
                val resultArrayData : JsonArray = JsonArray()
                // indexOf finds the matching points entry because AddBid never stores a jodi
                // twice.
                for (item in tempopendigitList){
                    var jsondata: JsonObject = JsonObject()
                    jsondata.addProperty("digits",item)
                    jsondata.addProperty("closedigits","")
                    jsondata.addProperty("points",temppointlist[tempopendigitList.indexOf(item)])
                    jsondata.addProperty("session","Open")
                    resultArrayData.add(jsondata)
                }

                // The payload is fully built here, from string values, before the confirm button
                // clears the lists. Clearing afterwards does not change what retrofitSubmitBids
                // sends.
                val resultjsonobject : JsonObject  = JsonObject()
                val newresult : JsonObject  = JsonObject()

                // unique_token carries the session user id, as in the load request.
                newresult.addProperty("unique_token",session.session_userid)
                newresult.addProperty("Gamename",getgamename)
                newresult.addProperty("totalbit",total_bid_amount.toString())
                newresult.addProperty("gameid",getgameid)
                newresult.addProperty("pana",pana_type)
                newresult.addProperty("bid_date",currentdate)
                newresult.addProperty("session","Open")
                newresult.add("result",resultArrayData)

                // The outer object wraps the bid data with the app key and environment fields that
                // every request in this class sends.
                resultjsonobject.addProperty("app_key",AppKeyHolderClass().appKey)
                resultjsonobject.addProperty("env_type","Prod")
                resultjsonobject.add("new_result",newresult)

                // Decides on the status the server gives for this tap, once its answer has set
                // CheckMyGameStatus; no answer, no decision.
                retrofitCheckGameStatus {
                    if(CheckMyGameStatus=="1") {
                        ShowMessageDialog(resultjsonobject).show()
                    }
                    else{
                        var snak = Snackbar.make(findViewById<View>(android.R.id.content), "Sorry Betting Is Closed", Snackbar.LENGTH_LONG);
                        var view = snak.getView();
                        var params = view.layoutParams as FrameLayout.LayoutParams
                        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                        view.layoutParams = params
                        snak.show()
                        vibrate()
                    }
                }
            }
        }

    /**
     * If the jodi is already listed, the entered points are added to its stored value, so "12" at
     * 10 and then at 20 becomes "30". Otherwise the jodi and its points string are appended at the
     * same index. Each call rebuilds the adapter with the same list instances, clears the entry
     * fields, and recomputes the bid and point totals from the whole list.
     */
    private fun AddBid(jodi:String){
        val getpoints = pointsEditText.text.toString().trim()

        if(tempopendigitList.contains(jodi)) {
            val index = tempopendigitList.indexOf(jodi)

            val temppointvalue: String = temppointlist.get(index)
            //adding new and old amount, stored as string
            val changevalue: Int = getpoints.toInt() + temppointvalue.toInt()
            temppointlist.set(index, changevalue.toString())

        }
        else{
            tempopendigitList.add(jodi)
            temppointlist.add(getpoints)
        }

        adaptercalling= RealStarlineBidPointsAdapter(applicationContext,tempopendigitList,temppointlist,walletbalance,submitBtnLayout,totalBids,totalPoints,tempopendigitList, true)
        recyclerView.adapter=adaptercalling

        // Clearing the bulk field fires its watcher with empty text, which adds nothing, since the
        // watcher acts only at length 2.
        openDigitEditText.text.clear()
        openDigitBulkEditText.text.clear()
        openDigitEditText.requestFocus()
        openDigitBulkEditText.requestFocus()
        submitBtnLayout.visibility=View.VISIBLE


        // Totals are recomputed from scratch rather than adjusted, so merged and newly added
        // entries are counted the same way.
        var total_amount = 0
        for (s in temppointlist) {
            total_amount += s.toInt()
        }

        totalBids.text = "Bids \n" +tempopendigitList.size
        totalPoints.text = "Points \n" + total_amount
    }


    /**
     * Returns true only for exactly two characters. Because the field's LengthFilter caps input at
     * two, the length check rejects just a single character. Empty input gets an inline error; one
     * character gets a Snackbar placed at the top.
     */
    private fun ValidateEnteredJodi(): Boolean {
        var getopendigit = openDigitEditText.text.toString().trim()

        //validate Jodi
        if (getopendigit.length == 0) {
            openDigitEditText.error = "Enter Jodi"
            return false
        }

        if (getopendigit.length != 2) {
            var snak = Snackbar.make(findViewById<View>(android.R.id.content), "Jodi not available!", Snackbar.LENGTH_LONG);
            var view = snak.getView();
            var params = view.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            view.layoutParams = params
            snak.show()

            return false
        }

        return true
    }

    /**
     * Returns false for empty points or a value outside the inclusive range main_min_bid_amount to
     * main_max_bid_amount. With limits 10 and 5000, both 10 and 5000 pass, while 9 and 5001 fail
     * with a message and a 100 ms vibration.
     */
    private fun ValidateEnteredPoints(): Boolean {

        val getpoints = pointsEditText.text.toString().trim()

        //validate POINTS
        if(getpoints.length == 0){
            pointsEditText.error = "Enter Points"
            return false
        }

        val castpoint = getpoints.toInt()
        if(castpoint < main_min_bid_amount) {
            Snackbar.make(findViewById<View>(android.R.id.content), "Should be more than minimum $main_min_bid_amount", Snackbar.LENGTH_LONG).show()
            val vibrateservice = this.getSystemService(VIBRATOR_SERVICE) as Vibrator
            vibrateservice.vibrate(100)
            return false
        }else if(castpoint > main_max_bid_amount) {
            Snackbar.make(findViewById<View>(android.R.id.content), "Max bid amount $main_max_bid_amount .", Snackbar.LENGTH_LONG).show()
            val vibrateservice = this.getSystemService(VIBRATOR_SERVICE) as Vibrator
            vibrateservice.vibrate(100)
            return false
        }


        return true
    }

    /**
     * Used when submit finds betting closed; gives a 200 ms one-shot vibration at default
     * strength.
     */
    private fun vibrate(){
        val vibrator = this.getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
    }

    /**
     * Looks up views, attaches focus-advancing watchers, reads the intent extras, chooses the mode
     * and starts both load requests; it must run after setContentView.
     */
    private fun initvalues() {
        session= MySession(applicationContext)
        walletbalance=findViewById(R.id.starlinebid_window_walletbalance)
        windowtitle=findViewById(R.id.starlinebid_window_title)
        enterbulkJodiLayout=findViewById(R.id.enter_number_bulk_layout)
        openDigitBulkEditText=findViewById(R.id.enter_bulk_digitET)
        enterPointsLayout=findViewById(R.id.enter_points_layout)
        proceedbut=findViewById(R.id.proceed_button_layout)
        submitBtnLayout=findViewById(R.id.submit_layout)
        submitBtnLayout.visibility=View.GONE
        totalBids=findViewById(R.id.bid_count)
        totalPoints=findViewById(R.id.bid_total_amount)
        enterNumberLayout=findViewById(R.id.enter_number_layout)
        enterDigitTitle=findViewById(R.id.digit_title)
        openDigitEditText=findViewById(R.id.enter_digitET)
        // Caps the jodi at two characters; the watcher then moves focus to points once two are
        // typed.
        openDigitEditText.filters = arrayOf<InputFilter>(LengthFilter(2))
        openDigitEditText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
                if(openDigitEditText.text.toString().length == 2){
                   pointsEditText.requestFocus()
                }
            }
        })

        pointsEditText=findViewById(R.id.enter_pointET)
        submitButton=findViewById(R.id.submit_button)
        recyclerView=findViewById(R.id.starlinebid_window_recycler)
        backBUT=findViewById(R.id.userbackbut)
        progressBar=findViewById(R.id.progressbar2)
        left_right_Layout=findViewById(R.id.left_middle_right)
        left_digit=findViewById(R.id.left_digit)
        right_digit=findViewById(R.id.right_digit)

        // Left and right take one digit each; filling left moves focus to right, and filling right
        // moves focus to points.
        var maxLength = 1
        left_digit.filters = arrayOf<InputFilter>(LengthFilter(maxLength))
        right_digit.filters = arrayOf<InputFilter>(LengthFilter(maxLength))

        left_digit.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
                if(left_digit.text.toString().length == 1){
                    right_digit.requestFocus()
                }
            }
        })

        right_digit.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
                if(right_digit.text.toString().length == 1){
                    pointsEditText.requestFocus()
                }
            }
        })


        // A missing extra gives null, which toString turns into the text "null".
        getgameid= intent.getStringExtra("game_id").toString()
        getgamename= intent.getStringExtra("game_name").toString()
        getGame_type= intent.getStringExtra("game_type").toString()


        recyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation= RecyclerView.VERTICAL
        }

        // The four type checks are independent ifs. Each sets filter and the title, and the bulk
        // and digit-based checks also swap which input layout is shown.
        pana_type="Jodi Digit"
        if (getGame_type == "Jodi_digit"){
            filter="Jodi_digit"
            windowtitle.text = getgamename+"  JODI BOARD"
        }
        if (getGame_type == "Jodi_digit_bulk"){
            filter="Jodi_digit_bulk"
            enterNumberLayout.visibility=View.GONE
            enterbulkJodiLayout.visibility=View.VISIBLE
            // With proceed hidden, bulk bids are added straight from the watcher when the field
            // reaches two characters and points pass validation, so points have to be entered
            // before the digits.
            proceedbut.visibility=View.GONE
            windowtitle.text = getgamename+"  JODI BOARD"
            openDigitBulkEditText.addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(s: Editable) {
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                           count: Int) {
                    if(openDigitBulkEditText.text.toString().length == 2){
                        if (ValidateEnteredPoints()){
                            AddBid(openDigitBulkEditText.text.toString())
                        }
                    }
                }
            })
        }
        if (getGame_type == "group_jodi") {
            filter = "group_jodi"
            windowtitle.text = getgamename+"  GROUP JODI BOARD"
        }
        if (getGame_type == "digit_based_jodi") {
            filter = "digit_based_jodi"
            windowtitle.text = getgamename+"  JODI BOARD"
            left_right_Layout.visibility=View.VISIBLE
            enterNumberLayout.visibility=View.GONE
        }

        // Both requests run at once; each shows the progress view and blocks touches, and each
        // callback clears that state.
        retrofitBid_onload_Data()
        retrofitCheckGameStatus()

    }

    /**
     * Fields are stored only when status is "true"; otherwise a toast is shown, and a non-success
     * HTTP response changes nothing.
     */
    private fun retrofitBid_onload_Data() {
        myHideShowProgress(true)
        val jsonvalues: JsonObject = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("unique_token",session.session_userid)
        jsonvalues.addProperty("game_id",getgameid)
        RetrofitClient.getService().Bid_window_currentdate(jsonvalues).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful()) {
                    //if status is true so good
                    if (response.body()?.get("status").toString().replace("\"","") == "true") {

                        val walletbalanceget = response.body()?.get("wallet_amt").toString().replace("\"","")
                        val min_bid_amount = response.body()?.get("min_bid_amount").toString().replace("\"","")
                        val max_bid_amount = response.body()?.get("max_bid_amount").toString().replace("\"","")
                        val currentDate = response.body()?.get("new_date").toString().replace("\"","")

                        // Stored with the "₹ " prefix, which ShowMessageDialog strips to parse the
                        // balance back.
                        walletbalance.text="₹ "+walletbalanceget
                        currentdate=currentDate
                        main_min_bid_amount=min_bid_amount.toInt()
                        main_max_bid_amount=max_bid_amount.toInt()

                    } else {
                        Toast.makeText(applicationContext, "NO Data!", Toast.LENGTH_LONG).show()
                    }
                }
                myHideShowProgress(false)
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Toast.makeText(applicationContext, "Unable to Connect to Internet", Toast.LENGTH_LONG).show()
                myHideShowProgress(false)
            }
        })
    }

    /**
     * Sets CheckMyGameStatus from the response, then runs onStatus. The submit handler allows
     * betting only when it equals "1".
     */
    private fun retrofitCheckGameStatus(onStatus: () -> Unit = {}) {
        // initvalues calls this with the default no-op callback, which only primes
        // CheckMyGameStatus.
        myHideShowProgress(true)
        val jsonvalues: JsonObject = JsonObject()
        jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("game_id",getgameid)
        RetrofitClient.getService().starlinegamestatusApi(jsonvalues).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful()) {
                    //set game status
                    CheckMyGameStatus=response.body()?.get("game_status").toString().replace("\"","")
                    onStatus()
                }
                myHideShowProgress(false)
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Toast.makeText(applicationContext, "Unable to Connect to Internet", Toast.LENGTH_LONG).show()
                myHideShowProgress(false)
            }
        })
    }

    /**
     * The server's "msg" goes to the success dialog when status is "true" and to the fail dialog
     * otherwise; an HTTP error shows the response's status message instead.
     */
    private fun retrofitSubmitBids(sendingdata: JsonObject) {
        myHideShowProgress(true)
        RetrofitClient.getService().starlinegamebidSubmitApi(sendingdata).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful()) {
                    val responsemessage = response.body()?.get("msg").toString().replace("\"","")

                    //if status is true so good
                    if (response.body()?.get("status").toString().replace("\"","") == "true") {
                        ShowSuccessMessageDialog(responsemessage).show()
                    } else {
                        ShowFailMessageDialog(responsemessage).show()
                    }
                } else {
                    ShowFailMessageDialog(response.message()).show()
                }
                myHideShowProgress(false)
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Toast.makeText(applicationContext, "Unable to Connect to Internet", Toast.LENGTH_LONG).show()
                myHideShowProgress(false)
            }
        })
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore touches while it is set, so taps cannot start
     * another action until a callback hides the progress view.
     */
    private fun myHideShowProgress(show:Boolean){
        if(show){
            progressBar.visibility=View.VISIBLE
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }else{
            progressBar.visibility=View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * Builds the confirm dialog from the current lists: bid count, total points, and wallet before
     * and after, so a balance of 500 with 120 points shows 380. Touching outside does not close
     * it; only cancel or confirm do.
     */
    fun ShowMessageDialog(sendingdata:JsonObject): AlertDialog {
        val alert:AlertDialog.Builder = AlertDialog.Builder(this)
        val myview:View = getLayoutInflater().inflate(R.layout.custom_dialog_message_bid_window, null)
        alert.setView(myview)

        // Parses the balance back from the label written by retrofitBid_onload_Data by removing
        // its "₹ " prefix.
        val walletBalance=walletbalance.text.toString().replace("₹ ","").toInt()
        var total_bid=tempopendigitList.size
        var total_points=0
        temppointlist.forEach {
            total_points += it.toInt()
        }

        val gamenameAndDate:TextView=myview.findViewById(R.id.name_and_date)
        val recycleview: RecyclerView =myview.findViewById(R.id.my_recycleview)
        val totalbid: TextView =myview.findViewById(R.id.total_bids)
        val totalbidAmount: TextView =myview.findViewById(R.id.total_bid_amount)
        val walletbeforbid: TextView =myview.findViewById(R.id.wallet_before_bid)
        val walletafterbid: TextView =myview.findViewById(R.id.wallet_after_bid)

        gamenameAndDate.text=getgamename+"  "+ currentdate
        totalbid.text=total_bid.toString()
        totalbidAmount.text=total_points.toString()
        walletbeforbid.text=walletBalance.toString()
        walletafterbid.text=(walletBalance-total_points).toString()

        recycleview.layoutManager = LinearLayoutManager(this).apply {
            orientation=RecyclerView.VERTICAL
        }

        // Given the same list instances as the main adapter, with the last argument false instead
        // of true.
        val adaptercalling2: RealStarlineBidPointsAdapter = RealStarlineBidPointsAdapter(applicationContext,tempopendigitList,temppointlist,walletbalance,submitBtnLayout,totalBids,totalPoints,tempopendigitList,false)
        recycleview.adapter=adaptercalling2
        var cancelbut: Button =myview.findViewById(R.id.btn_cancel)
        var ConfirmBut: Button =myview.findViewById(R.id.btn_okay)

        val alertDialog:AlertDialog = alert.create()
        alertDialog.setCanceledOnTouchOutside(false)

        cancelbut.setOnClickListener {
            alertDialog.dismiss()
        }

        // The submission is started first; the shared lists are then emptied and both adapters
        // notified, so the screen resets while the request is still in flight.
        ConfirmBut.setOnClickListener {
            //call retrofit api here with Points in post data
            retrofitSubmitBids(sendingdata)
            total_bid_amount=0
            tempopendigitList.clear()
            temppointlist.clear()
            adaptercalling2.clear()
            adaptercalling.notifyDataSetChanged()
            submitBtnLayout.visibility=View.GONE
            openDigitEditText.text.clear()
            pointsEditText.text.clear()

            alertDialog.dismiss()
        }
        return alertDialog
    }

    /**
     * Shows the server message; OK calls this activity's onResume directly, then dismisses the
     * dialog.
     */
    fun ShowSuccessMessageDialog(msg: String): AlertDialog {
        val alert:AlertDialog.Builder = AlertDialog.Builder(this)
        val myview:View = getLayoutInflater().inflate(R.layout.custom_dialog_message_bid__sucess, null)
        alert.setView(myview)

        var ConfirmBut: Button =myview.findViewById(R.id.btn_okay)
        val msgprint: TextView =myview.findViewById(R.id.sucessmessage)
        msgprint.text=msg
        val alertDialog:AlertDialog = alert.create()
        alertDialog.setCanceledOnTouchOutside(false)

        ConfirmBut.setOnClickListener {
            onResume()
            alertDialog.dismiss()
        }
        return alertDialog
    }

    /**
     * Same shape as the success dialog but with the fail layout; used both for a "false" status
     * and for an HTTP error.
     */
    fun ShowFailMessageDialog(msg: String): AlertDialog {
        val alert:AlertDialog.Builder = AlertDialog.Builder(this)
        val myview:View = getLayoutInflater().inflate(R.layout.custom_dialog_message_bid_fail, null)
        alert.setView(myview)

        var ConfirmBut: Button =myview.findViewById(R.id.btn_okay)
        val msgprint: TextView =myview.findViewById(R.id.sucessmessage)
        msgprint.text=msg
        val alertDialog:AlertDialog = alert.create()
        alertDialog.setCanceledOnTouchOutside(false)

        ConfirmBut.setOnClickListener {
            onResume()
            alertDialog.dismiss()
        }
        return alertDialog
    }


}
