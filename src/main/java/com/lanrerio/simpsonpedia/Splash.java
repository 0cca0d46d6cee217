/*
 * Shows a splash layout and opens then closes the database once, so its creation or upgrade runs
 * before the next screen. After about one second it starts that screen and finishes itself.
 */
package com.lanrerio.simpsonpedia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrerio.simpsonpedia.db.DBManager;

public class Splash extends Activity {

	private DBManager managerDB;
    @Override
    public void onCreate(Bundle savedInstanceState) {
      
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        managerDB = new DBManager(this);
        managerDB.close();
        Thread logoTimer = new Thread() {

            @Override
            public void run() {

                try {
                    int logoTimer = 0;
                    while (logoTimer < 1000) {
                        // Ten 100 ms sleeps give a total wait of 1000 ms.
                        sleep(100);
                        logoTimer = logoTimer + 100;
                    }

                    startActivity(new Intent("com.example.CLEARSCREEN"));

                } catch (InterruptedException e) {
                    e.printStackTrace();

                } finally {

                    // Runs even after an interruption, so the splash is always removed from the
                    // back stack.
                    finish();

                }

            }
        };
        logoTimer.start();
    }
}
