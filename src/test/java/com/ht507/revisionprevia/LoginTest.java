package com.ht507.revisionprevia;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    @Test
    public void loginScreenShowsVersion() {
        configure();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("1.0.97", ((TextView) main.findViewById(R.id.txtVersion)).getText().toString());
        assertEquals("Bodega/127.0.0.1", ((TextView) main.findViewById(R.id.tvSucursal)).getText().toString());
    }

    @Test
    public void userLogsInAndMenuShowsName() {
        MenuActivity menu = loginToMenu();
        assertEquals("ANA PEREZ", menu.getTitle().toString());
    }
}
