/*
 * Base for the list screens. onCreate sets up the header, then calls loadFiles so the subclass
 * fills files, and builds one name per file in the same order. Since names and files share
 * indexes, a tapped row's position picks its File for onPick. Subclasses change the row layout
 * through row().
 */
package bridazo.maker.videotomp3converter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * A list screen: back, the screen's label as title, and the names of the files that loadFiles
 * finds; a tap hands the file to onPick.
 */
public abstract class BG_ListActivity extends AppCompatActivity {
    /**
     * Filled only by loadFiles during onCreate; later changes are not shown, because the adapter
     * holds the names copied from it.
     */
    ArrayList<File> files = new ArrayList<>();
    ListView list;
    ImageView back, done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_activity_list);
        BG_Help.FS(this);

        back = (ImageView) findViewById(R.id.back);
        done = (ImageView) findViewById(R.id.done);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getTitle());
        title.setTypeface(BG_Help.getTypeface(this, "Poppins-Bold.ttf"));
        BG_Help.setSize(back, 100, 100, false);
        BG_Help.setSize(done, 100, 100, false);

        // Runs inside super.onCreate of a subclass, so the code in that subclass's own onCreate
        // has not run yet, though its field initializers have.
        loadFiles();
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, row(), names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(files.get(position));
            }
        });
    }

    int row() {
        return android.R.layout.simple_list_item_1;
    }

    abstract void loadFiles();

    abstract void onPick(File file);
}
