package androidx.fragment.app;

/** Reaches FragmentManagerImpl.noteStateNotSaved, which is visible only inside this package. */
public class FragmentManagerHelper {
    public static void noteStateNotSaved(FragmentManager fragmentManager) {
        if (fragmentManager instanceof FragmentManagerImpl) {
            ((FragmentManagerImpl) fragmentManager).noteStateNotSaved();
        }
    }
}
