// Stand-in for hssc.androidview.views.pickerview.OnOptionsSelectListener (an outside picker
// library no Maven registry serves): told the chosen index of each option column on confirm.
package hssc.androidview.views.pickerview;

public interface OnOptionsSelectListener {
    /** Indexes of the chosen option in the first, second and third column (0 for an unused column). */
    void onOptionsSelect(int options1, int option2, int options3);
}
