package unnamed;

public class OwnerCallback implements Invalidatable
{
  public final PageImageView owner;

  public OwnerCallback(PageImageView imageView)
  {
    owner = imageView;
  }

  @Override
  public void notifyOwner()
  {
    // Invalidates the root of the owner's view tree, not just the owner.
    PageImageView.invalidateRootOf(owner);
  }
}
