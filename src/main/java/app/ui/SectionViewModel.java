/*
 * Holds a tab's section number in LiveData; DownloadFragment and VideoListFragment each get their
 * own instance through ViewModelProvider(this) and set it from the "section_number" argument,
 * which defaults to 1.
 */
package app.ui;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

public class SectionViewModel extends ViewModel {

    public MutableLiveData<Integer> index;

    public SectionViewModel() {
        index = new MutableLiveData<>();
        Transformations.map(index, new Function<Integer, String>() {
            public String apply(Integer input) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Hello world from section: ");
                stringBuilder.append(input);
                return stringBuilder.toString();
            }
        });
    }
}
