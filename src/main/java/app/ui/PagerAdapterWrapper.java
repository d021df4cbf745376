/*
 * Extends PagerAdapter and, being non-final, can be subclassed to change single calls while the
 * rest go to the wrapped adapter. Paging, page creation and removal, titles, widths, saved state
 * and observer registration all reach the delegate. Because observers register on the delegate, a
 * notifyDataSetChanged on the delegate is what reaches the pager.
 */
package app.ui;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter that forwards every call to the wrapped adapter.
 */
public class PagerAdapterWrapper extends PagerAdapter {

  @NonNull
  public final PagerAdapter delegate;

  public PagerAdapterWrapper(@NonNull final PagerAdapter delegate) {
    this.delegate = delegate;
  }

  @Override
  public void destroyItem(final ViewGroup container, final int position, final Object object) {
    delegate.destroyItem(container, position, object);
  }

  @Override
  public void finishUpdate(final ViewGroup container) {
    delegate.finishUpdate(container);
  }

  @Override
  public int getCount() {
    return delegate.getCount();
  }

  @Override
  public int getItemPosition(final Object object) {
    // The delegate's answer, such as POSITION_NONE, decides whether the pager recreates this page
    // after a data change.
    return delegate.getItemPosition(object);
  }

  @Override
  public CharSequence getPageTitle(final int position) {
    return delegate.getPageTitle(position);
  }

  @Override
  public float getPageWidth(final int position) {
    return delegate.getPageWidth(position);
  }

  @Override
  public Object instantiateItem(final ViewGroup container, final int position) {
    // The delegate's page key returned here is the same object later passed to destroyItem,
    // setPrimaryItem and isViewFromObject, so every one of those calls sees keys that the delegate
    // created.
    return delegate.instantiateItem(container, position);
  }

  @Override
  public boolean isViewFromObject(final View view, final Object object) {
    return delegate.isViewFromObject(view, object);
  }

  @Override
  public void registerDataSetObserver(final DataSetObserver observer) {
    delegate.registerDataSetObserver(observer);
  }

  @Override
  public void restoreState(final Parcelable state, final ClassLoader loader) {
    delegate.restoreState(state, loader);
  }

  @Override
  public Parcelable saveState() {
    return delegate.saveState();
  }

  @Override
  public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
    delegate.setPrimaryItem(container, position, object);
  }

  @Override
  public void startUpdate(final ViewGroup container) {
    delegate.startUpdate(container);
  }

  @Override
  public void unregisterDataSetObserver(final DataSetObserver observer) {
    delegate.unregisterDataSetObserver(observer);
  }
}
