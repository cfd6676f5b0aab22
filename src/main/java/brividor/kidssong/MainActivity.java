/*
 * Lists the titles in Music.Sarkilar and, on a tap, opens the Music screen with the tapped row's
 * index as an int extra.
 */
package brividor.kidssong;

import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MainActivity extends AppCompatActivity{
    ListView liste;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        liste=findViewById(R.id.list);
        liste.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Music.Sarkilar));
        //seçilen şarkının sırasını Music'e gönder
        liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, Music.class);
                // The position is the 0-based index into Music.Sarkilar, because the adapter is
                // built straight from that array, so the list order and the song order must stay
                // the same.
                intent.putExtra(AlarmClock.EXTRA_MESSAGE, position);
                startActivity(intent);
            }
        });
    }
}
