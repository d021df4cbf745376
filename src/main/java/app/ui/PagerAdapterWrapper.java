package app.ui;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Pager adapter that forwards every call to the wrapped adapter.
 */
public class PagerAdapterWrapper extends s0.c0.a.a {

  /**
   * Fixed at construction. Every call to this wrapper ends up here unless a subclass overrides
   * that method.
   */
  @NonNull
  public final s0.c0.a.a delegate;

  /**
   * The wrapper holds no state of its own. Arguments and results pass through unchanged.
   */
  public PagerAdapterWrapper(@NonNull final s0.c0.a.a delegate) {
    this.delegate = delegate;
  }

  /**
   * Each override forwards its arguments in the same order. A subclass that overrides one method
   * changes only that call, and the rest still reach delegate.
   */
  @Override
  public void a(final ViewGroup container, final int position, final Object object) {
    delegate.a(container, position, object);
  }

  @Override
  public void b(final ViewGroup container) {
    delegate.b(container);
  }

  @Override
  public int c() {
    return delegate.c();
  }

  @Override
  public int d(final Object object) {
    return delegate.d(object);
  }

  @Override
  public CharSequence e(final int position) {
    return delegate.e(position);
  }

  @Override
  public float f(final int position) {
    return delegate.f(position);
  }

  @Override
  public Object g(final ViewGroup container, final int position) {
    return delegate.g(container, position);
  }

  @Override
  public boolean h(final View view, final Object object) {
    return delegate.h(view, object);
  }

  @Override
  public void i(final DataSetObserver observer) {
    delegate.i(observer);
  }

  @Override
  public void j(final Parcelable state, final ClassLoader loader) {
    delegate.j(state, loader);
  }

  @Override
  public Parcelable k() {
    return delegate.k();
  }

  @Override
  public void l(final ViewGroup container, final int position, final Object object) {
    delegate.l(container, position, object);
  }

  @Override
  public void m(final ViewGroup container) {
    delegate.m(container);
  }

  @Override
  public void n(final DataSetObserver observer) {
    delegate.n(observer);
  }
}
