/*
 * Shared view over the tournament detail variants: id, table number, active flag and money type.
 */
package unnamed;

public interface TournamentDetails {
   long getTournamentId();

   long getTableNumber();

   boolean isActive();

   byte getMoneyType();
}
