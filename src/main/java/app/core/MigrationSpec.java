package app.core;

/**
 * Room's auto-migration spec, named by the generated database classes. Room 2.2, which the build
 * uses, has no auto-migrations, so no spec is ever required and this type only names them.
 */
public interface MigrationSpec {
}
