package protocol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommandTypeTest {

    @Test
    public void fromCodeMapsKnownCodesAndAnswersNothingOtherwise() {
        assertEquals(CommandType.kCommandTypeDoImageDeleteNewMode, CommandType.fromCode(416));
        assertEquals(CommandType.kCommandTypeGetBasicInfo, CommandType.fromCode(300));
        assertEquals(CommandType.kCommandTypeNothing, CommandType.fromCode(800));
    }
}
