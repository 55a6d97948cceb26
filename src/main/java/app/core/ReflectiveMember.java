/*
 * Wraps a reflected member that is both an AccessibleObject and a Member, keeping the same object
 * in two fields so each method forwards to the matching view. Annotation and accessibility calls
 * go through accessibleMember. Name, modifiers, declaring class and synthetic flag come from
 * member. Equality adds the declaring class's TypeToken to the member comparison.
 */
package app.core;

import com.google.common.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;

public class ReflectiveMember extends AccessibleObject implements Member {

  public final AccessibleObject accessibleMember;
  public final Member member;

  /**
   * The bound type M lets one argument satisfy both fields, so both refer to the same object.
   */
  public <M extends AccessibleObject & Member> ReflectiveMember(M member) {
    Preconditions.checkNotNull(member);
    this.accessibleMember = member;
    this.member = member;
  }

  /**
   * Builds a new TypeToken from getDeclaringClass on each call, so a subclass overriding that
   * method also changes equals.
   */
  public TypeToken<?> getOwnerTypeToken() {
    return TypeToken.of(getDeclaringClass());
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ReflectiveMember) {
      ReflectiveMember that = (ReflectiveMember) obj;
      // Only ReflectiveMember instances can be equal; a bare Method or Field never equals a
      // wrapper.
      return this.getOwnerTypeToken().equals(that.getOwnerTypeToken())
          && this.member.equals(that.member);
    }
    return false;
  }

  @Override
  public final <A extends Annotation> A getAnnotation(Class<A> annotationClass) {
    return accessibleMember.getAnnotation(annotationClass);
  }

  @Override
  public final Annotation[] getAnnotations() {
    return accessibleMember.getAnnotations();
  }

  @Override
  public final Annotation[] getDeclaredAnnotations() {
    return accessibleMember.getDeclaredAnnotations();
  }

  @Override
  public Class<?> getDeclaringClass() {
    return member.getDeclaringClass();
  }

  @Override
  public final int getModifiers() {
    return member.getModifiers();
  }

  @Override
  public final String getName() {
    return member.getName();
  }

  @Override
  public int hashCode() {
    // Uses only the member's hash. Objects that are equal share a member, so they also share this
    // hash.
    return member.hashCode();
  }

  @Override
  public final boolean isAccessible() {
    return accessibleMember.isAccessible();
  }

  @Override
  public final boolean isAnnotationPresent(Class<? extends Annotation> annotationClass) {
    return accessibleMember.isAnnotationPresent(annotationClass);
  }

  @Override
  public final boolean isSynthetic() {
    return member.isSynthetic();
  }

  @Override
  public final void setAccessible(boolean flag) throws SecurityException {
    // Changes the accessibility of the wrapped member object itself.
    accessibleMember.setAccessible(flag);
  }

  @Override
  public String toString() {
    return member.toString();
  }
}
