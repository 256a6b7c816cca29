/*
 * Combines the Reporter and PlayerRecord contracts with read and write access to a player's
 * profile fields, mostly numbers and strings, with rank and slot held as Surface and PlaybackState
 * objects.
 */
package unnamed;

public interface PlayerProfile extends Reporter, PlayerRecord {
   void setLevel(int level);

   void setId(long id);

   void setName(String name);

   void setRank(Surface rank);

   void setSlot(PlaybackState slot);

   void setGold(int gold);

   void setEmail(String email);

   void setActive(boolean active);

   void setToken(String token);

   void setXp(int xp);

   void setFlags(int flags);

   String getToken();

   void setStatus(int status);

   long getId();

   void setRegion(int region);

   int getLevel();

   int getGold();

   int getXp();

   String getEmail();

   String getName();

   int getFlags();

   Surface getRank();

   PlaybackState getSlot();

   int getStatus();

   boolean isActive();
}
