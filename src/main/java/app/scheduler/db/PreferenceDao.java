/*
 * Key/long store: inserting a key again replaces its value, and a missing key reads as null.
 */
package app.scheduler.db;

public interface PreferenceDao {

  void insert(PreferenceEntity preference);

  Long getLongValue(String key);
}
