package showimg;

/**
 * Adapter of showimg.ViewPager; pages are added to and removed from the pager view itself.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
