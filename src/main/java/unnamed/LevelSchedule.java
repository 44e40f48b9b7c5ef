package unnamed;

/**
 * Tournament level schedule received from the server.
 */
public final class LevelSchedule implements ElementVisitor {

    /*-- fields for static-data & constants ----------------------------------------------*/

    /** parsed tournament levels */
    final LevelEntry[] levels;


    /*-- static configuration methods ----------------------------------------------------*/

    /**
     * Replace the square bracket characters found in
     * messages with the parenthesis brackets.
     *
     * @param string string to scan
     * @return string where all instances of '[' and ']' are replaced with '(' and ')'
     */
    public static String normalizeBrackets( String string ) {
        return string.replace( '[', '(' ).replace( ']', ')' );
    }

    /*-- public constructor --------------------------------------------------------------*/

    public LevelSchedule( byte[] data ) throws ParseException {
        ByteReader in = new ByteReader( data );
        try {
            int levelCount = (int)in.readVarLong();
            this.levels = new LevelEntry[levelCount];
            for ( int i = 0; i < levelCount; ++i ) {
                long levelNumber = in.readVarLong();
                String small = in.readString();
                // flag not used
                in.readBoolean();
                String big = in.readString();
                int roundedStakeLevel = (int)in.readVarLong();

                boolean allowsCap = in.readBoolean();
                boolean equalChips = ( allowsCap ) ? false : in.readBoolean();

                //  speed is either a number or a text schedule
                int speed = 0;
                String schedule = null;
                boolean designation = in.readBoolean();
                if ( designation ) {
                    speed = (int)in.readVarLong();
                } else {
                    // spaces in the schedule text become line breaks
                    schedule = in.readString().replace( ' ', '\n' );
                }

                this.levels[i] = new LevelEntry(
                        levelNumber, small, big, roundedStakeLevel, allowsCap, equalChips,
                        speed, schedule );
            }
        }
        catch ( Throwable e ) {
            throw new ParseException( e.getMessage() );
        }
    }


    /*-- ElementVisitor methods ----------------------------------------------------------*/

    public final void visit( AppFlow nc ) {
        MenuScreen current = nc.screen;
        if ( current instanceof TournamentScreen2 ) {
            ( (TournamentScreen2)current ).enqueue( this );
        }
    }
}
