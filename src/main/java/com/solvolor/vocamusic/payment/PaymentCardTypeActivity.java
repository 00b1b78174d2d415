/*
 * Shows the payment card type screen by inflating its layout when the activity is created; it
 * holds no state or listeners.
 */
package com.solvolor.vocamusic.payment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.vocamusic.R;

public class PaymentCardTypeActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_card_type_activity);
    }
}
