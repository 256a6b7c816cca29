/*
 * Runnable that, when run, invalidates the root view of its PageImageView.
 */
package unnamed;

public class OwnerCallback implements Runnable
{
  public final PageImageView owner;

  public OwnerCallback(PageImageView imageView)
  {
    owner = imageView;
  }

  @Override
  public void run()
  {
    PageImageView.invalidateRootOf(owner);
  }
}
