// issue 9: placeholder, the DMT 1 screen is written after issue 8.
package com.zaldenix.in.activity.dmt1;

import androidx.appcompat.app.AppCompatActivity;

public class DMT1Activity extends AppCompatActivity {
}
