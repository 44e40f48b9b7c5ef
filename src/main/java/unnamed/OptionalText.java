package unnamed;

public final class OptionalText implements Entry
{
    private final boolean present;
    public final boolean flag;
    public final String text;

    OptionalText(boolean extraFlag, ByteReader reader)
    {
        this.present = reader.readBoolean();
        this.flag = !present && extraFlag ? reader.readBoolean() : false;

        if (!present) this.text = reader.readString();
        else this.text = null;
    }

    public final boolean isFailed()
    {
        return !present;
    }

}
