package borland.jbcl.model;

/**
 * <p>VectorSelection is a read-only interface for objects that can
 * respond to queries regarding their selection status.  This interface
 * does not support setting any selection states.</p>
 */
public interface VectorSelection
{
  /**
   * Positions are vector indices; getSelectionCount should equal getSelectedIndices().length.
   */
  public boolean isSelected(int pos);
  public int getSelectionCount();
  public int[] getSelectedIndices();

  public void addListener(VectorSelectionListener vsl);
  public void removeListener(VectorSelectionListener vsl);
}
