/*
 * Shows one question at a time from a QuestionSet and records the answers in an AnswerSet. paint
 * wraps text through layoutQuestion, which caches lines per question index. It then draws either a
 * score header, the options with the selection highlighted and a scroll bar, or only a hint popup.
 * keyPressed and commandAction change the selection or the hint and call moveToQuestion, which
 * saves the answer, picks the next index, copies it into the Session and calls loadQuestion to
 * restore that question's stored answer. Questions with flag 8 take free text through a form from
 * quiz.showForm, and the text returns through onTextAnswer.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public final class QuizCanvas extends Canvas implements CommandListener
{

    /**
     * The shared objects and questionIds must be set before loadQuestion runs, because it reads
     * the answer store, the question ids and currentQuestion.
     */
    public QuizCanvas(BaseScreen quiz)
    {
        // Field initialisations internal to paint() and question processing.
        selectedIndex = -1;
        scrollRow = 0;


        // Creation of stuff reused across multiple paints or questions.
        // Stuff that's only used once in the ctor is handled inline.
        exitCommand = MenuController.backCommand;
        helpCommand = new Command("Help", Command.SCREEN, 1);
        okCommand = new Command("OK", Command.OK, 1);

        this.quiz = quiz;

        sessionState = this.quiz.session;
        questionSet = this.quiz.questionSet;
        answerStore = quiz.answerSet;

        questionIds = questionSet.questionIds();
        questionCount = questionIds.size();

        firstIndex = questionSet.firstQuestionIndex;
        // offset is subtracted from questionCount to give the total shown in the header. With 30
        // entries, baseCount 25 and firstQuestionIndex 2, offset is 7, and 30 question ids give a
        // total of 23.
        offset = questionSet.size() - questionSet.baseCount + questionSet.firstQuestionIndex;

        // Maps an Integer question index to a two-element array: the wrapped question lines and
        // the wrapped option lines.
        lineCache = new Hashtable(10);
        questionIndex = sessionState.questionIndex;

        currentQuestion = questionSet.questionById(questionIdAt(questionIndex));
        loadQuestion();
    }

    public final void paint(Graphics g)
    {
        // While a text answer is pending, a form is used instead of this canvas, so nothing is
        // drawn.
        if (textAnswer != null)
            return;

        canvasWidth = getWidth();
        canvasHeight = getHeight();

        // The four pixels on the right hold the 3-pixel scroll bar at x = scrollBarX.
        int scrollBarSpace = 4;
        int scrollBarX = canvasWidth - scrollBarSpace;

        // Refreshed on each paint; moveToQuestion reads it through answerAt to turn a displayed
        // position into an option number.
        answerIds = currentQuestion.answerOrder();
        int hintBottom = 0;

        int numberX = 10;
        int digitWidth = plainFont.charWidth('4');
        int numberGap = 5;
        // Option text starts at optionX: the number at x 10, one digit wide, then a 5-pixel gap.
        // With a 6-pixel digit, optionX is 21.
        int optionX = numberX + digitWidth + numberGap;

        int optionWidth = scrollBarX - optionX;
        // Lines are spaced two pixels closer than the font height.
        int lineStep = selectedFont.getHeight() - 2;

        try
        {

            // Cache or parse the question, line wrapping the text.
            firstOption = currentQuestion.firstOption;
            lastOption = currentQuestion.lastOption;

            // Question text is wrapped to the full width scrollBarX, and options to the narrower
            // optionWidth.
            Vector[] layout = layoutQuestion(questionIndex,
                                             scrollBarX, optionWidth);
            questionLines = layout[0];
            optionLines = layout[1];

            // Set the colours for the drawing.
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.setColor(0);

            // Scrolls back up when the selection moves above the top drawn row. A selectedIndex of
            // -1 sets scrollRow to -1, which brings the question text back.
            if (selectedIndex < scrollRow)
                scrollRow = selectedIndex;

            // check for current popup - answer feed back
            if (pendingHint != null)
            {
                g.setFont(boldFont);

                // A non-empty hint is drawn in bold at the top and only OK is offered; the options
                // block below is skipped because pendingHint stays non-null. An empty hint is
                // cleared, so the normal view is drawn in this same paint.
                if (pendingHint.length() > 0)
                {
                    hintBottom = drawLines(g, 1, 0, lineStep, wrapText(boldFont, scrollBarX,
                                                                       pendingHint));
                    addCommand(okCommand);
                    removeCommand(exitCommand);
                    removeCommand(helpCommand);
                }
                else
                {
                    pendingHint = null;
                }
            }

            if (pendingHint == null)
            {
                addCommand(exitCommand);
                addCommand(helpCommand);
                removeCommand(okCommand);

                int optionCount = 1 + lastOption - firstOption;
                int scoreHeaderHeight;
                // The header with position and score is left out when the question has flag 18 or
                // the set has flag 4.
                if (!currentQuestion.hasFlag(18) &&
                    !questionSet.hasFlag(4))
                {
                    String header;
                    {
                        int position = questionIndex - firstIndex;
                        // The summary array is read as score, maximum, earned points and
                        // percentage.
                        int ai[] =
                                answerStore.scoreSummary(questionSet, questionIndex);
                        int score = ai[0];
                        int max = ai[1];
                        int earnedPoints = ai[2];
                        int percent = ai[3];
                        String scoreStr = null;

                        // pick out required formatting
                        if (questionSet.hasFlag(1))
                        {
                            if (max > 0)
                                scoreStr =
                                        " Points " + earnedPoints
                                        + "  Score " +
                                        score + "/" + max;
                            else
                                scoreStr = " Points " + earnedPoints +
                                           "  First Question";
                        }
                        else
                        {
                            if (max > 0)
                                scoreStr =
                                        " Score " + score + "/" + max +
                                        " (" + percent + "%)";
                            else
                                scoreStr = "  First Question";
                        }

                        int total = questionCount - offset;
                        // With questionIndex 4, firstIndex 2 and a total of 23, the header starts
                        // "3/23".
                        header = "" + (position + 1) + "/" + total + scoreStr;
                    }
                    g.setFont(headerFont);
                    g.drawString(header, 0, 0, Graphics.TOP | Graphics.LEFT);
                    scoreHeaderHeight = headerFont.getHeight() + hintBottom;
                }
                else
                {
                    scoreHeaderHeight = hintBottom;
                }

                // Repeats the drawing when the highlighted option runs past the bottom edge. Each
                // pass moves scrollRow down one option, clears the area under the header and
                // starts over, until the selection fits.
                boolean drawAgain = true;
                while (drawAgain)
                {
                    drawAgain = false;
                    int y = scoreHeaderHeight;

                    // Draw question.
                    if (scrollRow == -1)
                    {
                        g.setFont(boldFont);
                        y =
                                drawLines(g, 1, y, lineStep, questionLines);
                    }

                    // Draw options.
                    for (int option = firstOption; option <= lastOption; option++)
                    {
                        g.setFont(plainFont);
                        // scrollRow and selectedIndex hold option numbers, not list positions, so
                        // they are compared directly with option.
                        if (option < scrollRow)
                            continue;
                        // optionLines is in display order and is indexed from firstOption.
                        Vector lines =
                                (Vector) optionLines
                                .elementAt(option - firstOption);
                        if (selectedIndex == option)
                        {
                            g.setColor(0xCCCCFF);
                            g.setFont(selectedFont);
                            g.drawString("" + option, numberX, y, Graphics.TOP | Graphics.LEFT);
                            CanvasDrawing.drawMarker(g, 2, y);
                            // optionBottom is where the wrapped lines end. The blue box spans from
                            // just left of the text to the scroll bar and covers those lines.
                            int optionBottom =
                                    y + lines.size() * lineStep;

                            g.setColor(0x0000FF);
                            g.fillRect(optionX - 2, y + 2,
                                             scrollBarX - optionX + 1, optionBottom - y + 1);
                            // White stays set so the selected option's text is drawn on the blue
                            // box.
                            g.setColor(0xFFFFFF);
                            if (optionBottom > canvasHeight)
                            {
                                scrollRow++;
                                drawAgain = true;
                                g.setColor(0xFFFFFF);
                                g.fillRect(0, scoreHeaderHeight, canvasWidth,
                                                 canvasHeight -
                                                 scoreHeaderHeight);
                                // Leaves the option loop with drawAgain set, so the while loop
                                // redraws from the new scrollRow.
                                break;
                            }
                        }
                        else
                        {
                            g.setColor(0);
                            g.drawString("" + option, numberX, y, Graphics.TOP | Graphics.LEFT);
                        }
                        y =
                                drawLines(g, optionX, y, lineStep, lines);
                    }

                }
                // The grey track is 3 pixels wide and is inset 5 pixels below the header and above
                // the bottom edge.
                g.setGrayScale(128);

                int trackBottom = canvasHeight - 5;
                int trackTop = scoreHeaderHeight + 5;
                g.fillRect(scrollBarX, trackTop, 3, trackBottom - trackTop);

                int selectedPosition;
                // selectedPosition is the 1-based position of the selection, or 0 when nothing is
                // selected.
                if ((selectedPosition = 1 + selectedIndex -
                                  firstOption) < 1)
                    selectedPosition = 0;
                int scrollCursorCentre = trackTop;
                if (optionCount > 1)
                {
                    // With trackTop 20, trackBottom 155, four options and the second selected: 20
                    // + 10 + 115*2/4 = 87. The last option puts the centre at trackBottom - 10.
                    // With one option or fewer the centre stays at trackTop.
                    scrollCursorCentre +=
                            10 + (trackBottom - 20 - trackTop) *
                            selectedPosition / optionCount;
                }
                g.setColor(0x0000FF);
                // The cursor is 21 pixels tall and centred on scrollCursorCentre; the white lines
                // one pixel above and below it mark its ends.
                g.fillRect(scrollBarX, scrollCursorCentre - 10,
                                 3, 21);
                g.setColor(0xFFFFFF);

                g.drawLine(scrollBarX, scrollCursorCentre - 10 - 1, 
                		scrollBarX+3-1, scrollCursorCentre - 10 - 1);
                g.drawLine(scrollBarX, scrollCursorCentre + 10 + 1, 
                		scrollBarX+3-1,  scrollCursorCentre + 10 + 1);

                // Wraps the next question now, so its lines are already cached when the user moves
                // on.
                if (questionIndex + 1 < questionIds.size())
                    layoutQuestion(questionIndex+1, scrollBarX, optionWidth);
            }             
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
            quiz.showError("QAS paint got, " + throwable);
            exitQuiz();
            return;
        }
    }

    /**
     * Returns the cached lines for a question index, or wraps and caches them. Entries are only
     * added, and nothing in this class removes them. Option entry i holds the text of option
     * order[i] + firstOption, so the lines follow the display order from answerOrder.
     */
    private Vector[] layoutQuestion(int questionIndex, int questionWidth, int optionWidth)
    {
        Vector[] result;
        if ((result = (Vector[]) lineCache.get(
                new Integer(questionIndex))) == null)
        {
            Question question = questionSet
                    .questionById(questionIdAt(questionIndex));
            Vector order = question.answerOrder();
            Vector wrappedText = wrapText(boldFont, questionWidth, question.text);
            Vector wrappedOptions = new Vector();
            for (int i = 0; i <= question.lastOption - question.firstOption; i++)
            {
                int shown = ((Integer) order.elementAt(i)).intValue();
                wrappedOptions.addElement(wrapText(selectedFont, optionWidth,
                        question.optionText(shown + question.firstOption)));
            }

            result = new Vector[]
                             {wrappedText, wrappedOptions};
            lineCache.put(new Integer(questionIndex), result);
        }
        return result;
    }

    /**
     * Maps a position in questionIds to a question id.
     */
    private int questionIdAt(int index)
    {
        return ((Integer) questionIds.elementAt(index)).intValue();
    }

    /**
     * Maps a displayed option position to the option offset given by the question's answer order.
     */
    private int answerAt(int index)
    {
        return ((Integer) answerIds.elementAt(index)).intValue();
    }

    /**
     * Greedy word wrap: characters are added one at a time, spaces at the start of a line are
     * skipped, and the last space seen is remembered. When the line gets wider than maxWidth, it
     * is cut just after that space, keeping the space, or, if there is no space, just before the
     * character just added. Counting one unit per character with maxWidth 5, "the cat" gives "the
     * " and "cat", and "abcdefg" gives "abcde" and "fg".
     */
    private static Vector wrapText(Font font, int maxWidth, String text)
    {
        Vector result = new Vector();
        int textLength = text.length();
        int startIndex = 0;
        int endIndex = -1;
        int i;
        for (i = 0; i < textLength;)
        {
            if (text.charAt(i++) == ' ')
            {
                if (i == startIndex + 1)
                {
                    startIndex++;
                    continue;
                }
                endIndex = i - 1;
            }
            if (font.substringWidth(text, startIndex, i - startIndex) > maxWidth)
            {
                if (endIndex == -1)
                    i--;
                else
                    i = endIndex + 1;
                result.addElement(text
                                          .substring(startIndex, i));
                startIndex = i;
                endIndex = -1;
            }
        }

        // Adds whatever remains after the last cut; empty text gives an empty Vector.
        if (i > startIndex)
            result.addElement(text.substring(startIndex, i));
        return result;
    }

    /**
     * Draws each line with its top left at x and y. Returns the y just below the last line.
     */
    private static int drawLines(Graphics g, int x, int y, int lineInterval,
            Vector lines)
    {
        for (int i = 0; i < lines.size(); i++)
        {
            g.drawString((String) lines.elementAt(i), x, y, Graphics.TOP | Graphics.LEFT);
            y += lineInterval;
        }

        return y;
    }

    /**
     * Every key is passed to the quiz and logged before anything else, even while a hint blocks
     * input.
     */
    public final void keyPressed(int keyCode)
    {
        quiz.recordKeyPress(keyCode);

        quiz.activityLog.writeKey(keyCode);

        // If the user is looking at a reformulation
        // then they can't select any bloody options.
        if (pendingHint != null)
            return;

        // Non-digit keys are turned into the fixed codes -1 to -5 by their game action, so the
        // switch below handles arrows and fire by those codes; digit keys keep their own codes.
        if (keyCode < KEY_NUM0 || keyCode > KEY_NUM9)
            switch (getGameAction(keyCode))
            {
                case DOWN:
                    keyCode = -2;
                    break;

                case UP:
                    keyCode = -1;
                    break;

                case RIGHT:
                    keyCode = -4;
                    break;

                case FIRE:
                    keyCode = -5;
                    break;

                case LEFT:
                    keyCode = -3;
                    break;
            }
        switch (keyCode)
        {
            // Down moves to the next option, from the last option to no selection, and from no
            // selection to the first option; with options 1 to 4 it runs 4, -1, 1.
            case -2:
                pendingHint = null;
                if (selectedIndex > -1 &&
                    selectedIndex < lastOption)
                {
                    selectOption(selectedIndex + 1);
                }
                else if (selectedIndex == lastOption)
                {
                    selectOption(-1);
                }
                else
                {
                    selectOption(firstOption);
                }
                break;

            // Up runs the same cycle backwards: from the first option to no selection, then to the
            // last option.
            case -1:
                pendingHint = null;
                if (selectedIndex > firstOption)
                {
                    selectOption(selectedIndex - 1);
                }
                else if (selectedIndex == firstOption)
                {
                    selectOption(-1);
                }
                else
                {
                    selectOption(lastOption);
                }
                break;

            // A digit selects that option and moves straight on. A digit outside firstOption to
            // lastOption is ignored, so 7 does nothing for options 1 to 4.
            case KEY_NUM0:
                if (selectOption(0))
                    moveToQuestion(1);
                break;

            case KEY_NUM1:
                if (selectOption(1))
                    moveToQuestion(1);
                break;

            case KEY_NUM2:
                if (selectOption(2))
                    moveToQuestion(1);
                break;

            case KEY_NUM3:
                if (selectOption(3))
                    moveToQuestion(1);
                break;

            case KEY_NUM4:
                if (selectOption(4))
                    moveToQuestion(1);
                break;

            case KEY_NUM5:
                if (selectOption(5))
                    moveToQuestion(1);
                break;

            case KEY_NUM6:
                if (selectOption(6))
                    moveToQuestion(1);
                break;

            case KEY_NUM7:
                if (selectOption(7))
                    moveToQuestion(1);
                break;

            case KEY_NUM8:
                if (selectOption(8))
                    moveToQuestion(1);
                break;

            case KEY_NUM9:
                if (selectOption(9))
                    moveToQuestion(1);
                break;

            // Fire, right and pound go forward, and left goes back. The hint of the question being
            // left is queued first, and paint shows it after the move if it is non-empty.
            case -5:
            case -4:
            case KEY_POUND:
                if (pendingHint != null)
                {
                    pendingHint = null;
                }
                else
                {
                    pendingHint = currentQuestion.hint;
                    moveToQuestion(1);
                }
                break;

            case -3:
                if (pendingHint != null)
                {
                    pendingHint = null;
                }
                else
                {
                    pendingHint = currentQuestion.hint;
                    moveToQuestion(-1);
                }
                break;
        }
        // Every key ends in a repaint, whether it was handled or not.
        repaint();
    }
    
    /**
     * Removing the listener first keeps further commands away from this canvas while the quiz
     * closes.
     */
    private void exitQuiz()
    {
        setCommandListener(null);
        quiz.closeQuiz();
    }

    public final void commandAction(Command command, Displayable screen)
    {
        System.out.println("%%%% QAS command: " + command.getLabel());

        quiz.activityLog.writeCommandType(command.getCommandType());

        if (command == exitCommand)
        {
            exitQuiz();
        }
        else if (command == helpCommand)
        {
            // Help shows the question's hint, or fixed instructions when the hint is missing or
            // empty.
            pendingHint = currentQuestion.hint;
            if (pendingHint == null || pendingHint.length() == 0)
                pendingHint = "Enter the answer using the numbers on the " +
                              "keypad or use the joystick/arrows up/down to " +
                              "scroll, or right to go to the next question.";
            repaint();
        }
        else if (command == okCommand)
        {
            // OK dismisses the hint popup; the next paint brings back the exit and help commands.
            pendingHint = null;
            repaint();
        }
    }

    /**
     * -1 is always accepted and clears the selection; any other value must lie between firstOption
     * and lastOption. Returns true when the value was accepted.
     */
    private boolean selectOption(int option)
    {
        if (option != -1)
        {
            if (option < firstOption)
                return false;
            if (option > lastOption)
                return false;
        }
        selectedIndex = option;
        return true;
    }

    /**
     * Saves the current answer and picks the target index from direction, 1 for forward and -1 for
     * back. It then switches to that index, or ends the quiz if the target is past the last
     * question.
     */
    private void moveToQuestion(int direction)
    {        
        int oldQIndex = questionIndex;
        int targetQIndex = oldQIndex;
        int oldQuestId = questionIdAt(oldQIndex);

        // A text answer is saved as typed and moves one step in either direction, with no
        // branching.
        if (textAnswer != null)
        {
            answerStore.setAnswer(oldQuestId, textAnswer);
            targetQIndex = oldQIndex + direction;
        }
        else
        {

            // Save answer to answer store.
            if (selectedIndex != -1)
            {
                // The selected display position is mapped through answerIds back to the option
                // number. With firstOption 1, order [2,0,3,1] and selectedIndex 2, position 1
                // gives 0 + 1 = 1.
                int optNum = answerAt(selectedIndex - firstOption) +
                        firstOption;

                answerStore.setAnswer(oldQuestId, new Integer(optNum));

                // With question flag 128, an answer that scores 0 queues the hint to show after
                // the move, if the hint is non-empty.
                if (currentQuestion.hasFlag(128) &&
                    currentQuestion.hint.length() > 0 &&
                    currentQuestion.scoreFor(optNum) == 0)
                {
                    pendingHint = currentQuestion.hint;
                }

                // Work out the next question.
                if (direction == 1)
                {
                    targetQIndex = -1;
                    String nextLabel;
                    // Forward follows the jump label for the chosen option when there is one and
                    // it names a known question; otherwise it goes to the next index.
                    if ((nextLabel = currentQuestion.nextLabelFor(answerAt(
                            selectedIndex - firstOption) + firstOption)) !=
                                     null)
                    {
                        targetQIndex = questionSet.indexOfLabel(nextLabel);
                    }

                    if (targetQIndex == -1)
                    {
                        targetQIndex = questionIndex + 1;
                    }
                }

                if (direction == -1)
                    targetQIndex = questionIndex - 1;

            }
            else
            {
                // With nothing selected, forward moves only when the question has flag 1;
                // otherwise the same question is reloaded. Back always moves.
                if (direction == 1)
                {
                    if (currentQuestion.hasFlag(1))
                        targetQIndex = questionIndex + 1;
                }
                else
                {
                    targetQIndex = questionIndex - 1;
                }
            }
        }

        // Moving past the last question ends the quiz without changing questionIndex.
        if (targetQIndex >= questionCount)
        {
            this.quiz.endQuiz();
            return;
        }

        // scrollTop is 0 and is not changed in this class, so this keeps the index from going
        // negative.
        if (targetQIndex < scrollTop)
        {
            targetQIndex = scrollTop;
        }
        else
        {
            Question question = questionSet
                    .questionById(questionIdAt(targetQIndex));
            // Stepping back onto a question without flag 1 adds one again, so going back from 5 to
            // a flagless 4 stays at 5.
            if (direction == -1)
            {
                if (!question.hasFlag(1))
                    targetQIndex++;
            }
        }

        questionIndex = targetQIndex;
        currentQuestion = questionSet.questionById(questionIdAt(targetQIndex));

        // The Session is given the new index, since the constructor reads its starting index from
        // there.
        sessionState.questionIndex = questionIndex;
        loadQuestion();
    }

    /**
     * Resets selection and scrolling for currentQuestion and restores its stored answer;
     * questionIndex and currentQuestion must already be set.
     */
    private void loadQuestion()
    {
        scrollRow = 0;

        textAnswer = null;
        selectedIndex = -1;
        answerIds = currentQuestion.answerOrder();
        firstOption = currentQuestion.firstOption;

        Object fetchedAnswer = answerStore
                .getAnswer(questionIdAt(questionIndex));
        String storedAnswer = fetchedAnswer == null ? null : fetchedAnswer.toString();

        // Flag 8 marks a text question: the stored answer, or an empty string, becomes textAnswer,
        // and a form is shown below.
        if (currentQuestion.hasFlag(8))
        {
            textAnswer = storedAnswer;
            if (textAnswer == null)
            {
                textAnswer = "";
            }
        }
        else
        {
            try
            {
                if (storedAnswer == null)
                {
                    selectedIndex = -1;
                }
                else if (storedAnswer.length() == 0)
                {
                    selectedIndex = -1;
                }
                else
                {
                    // Maps the stored option number back to its display position, undoing
                    // moveToQuestion. Stored "1" with firstOption 1 and order [2,0,3,1] finds 0 at
                    // position 1, giving selectedIndex 2.
                    selectedIndex = firstOption + answerIds.indexOf(new Integer(
                            Integer.parseInt(storedAnswer) - firstOption));
                }
                // A choice question opens scrolled to the top, so the question text is drawn.
                scrollRow = -1;
            }
            catch (Exception e)
            {
                // A stored value that does not parse as a number leaves nothing selected.
                selectedIndex = -1;
            }
        }

        if (textAnswer != null)
        {
            // The field is labelled with the question text and holds at most 255 characters; the
            // answer comes back through onTextAnswer.
            TextField questionField = new TextField(currentQuestion.text,
                    textAnswer, 255, TextField.ANY);

            quiz.showForm(new Item[] {questionField},
                          new Command[] {MenuController.okCommand, MenuController.backCommand});
        }
    }

    /**
     * Takes the text from the first form item, which must be the TextField built in loadQuestion,
     * then saves it and moves forward.
     */
    public final void onTextAnswer(Item items[])
    {
        textAnswer = ((TextField) items[0]).getString();

        moveToQuestion(1);
        repaint();
    }

    /**
     * boldFont and selectedFont are built from the same settings.
     */
    static
    {
        headerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        selectedFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }

    private Command exitCommand;
    private Command helpCommand;
    private Command okCommand;
    private BaseScreen quiz;
    private Session sessionState;
    private QuestionSet questionSet;
    private Vector questionIds;

    private Vector answerIds;

    private AnswerSet answerStore;

    private Question currentQuestion;

    /**
     * Index of the first question, used to number questions in the header starting from 1.
     */
    private int firstIndex;
    private int offset;
    /**
     * Option number of the highlighted option, or -1 when nothing is selected.
     */
    private int selectedIndex;
    /**
     * Non-null only while a text question is active; paint draws nothing then.
     */
    private String textAnswer;
    private int firstOption;
    private int lastOption;
    /**
     * Lowest index that moveToQuestion will go back to.
     */
    private int scrollTop = 0;
    private int questionCount;
    private int questionIndex;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Hint text waiting to be shown; while it is non-null, keyPressed ignores every key after
     * logging it.
     */
    private String pendingHint;
    /**
     * -1 shows the question text above the options; otherwise it holds the lowest option number
     * drawn.
     */
    private int scrollRow;
    private Vector questionLines;
    private Vector optionLines;
    private Hashtable lineCache;

    private static final Font headerFont;
    private static final Font boldFont;
    private static final Font plainFont;
    private static final Font selectedFont;
}
