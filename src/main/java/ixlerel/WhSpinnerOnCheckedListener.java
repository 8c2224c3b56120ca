/*
 * Callback interface that reports a checked position on a WhSpinner.
 */
package ixlerel;

public interface WhSpinnerOnCheckedListener {
  
    public void onChecked(WhSpinner spinner, int position);
    
}
