/*
 * Moves a point from start to end in pixel coordinates, reporting each intermediate point to the
 * listener. The base step is one seventh of each axis span, and it grows on every tick. The
 * listener is told when the move finishes.
 */
package com.sydedex.mapapi;

final class PointMoveAnimation extends AnimationBase
{
    private GeoPoint start;
    private GeoPoint end;
    private MoveListener listener;
    private int currentX;
    private int currentY;
    private int totalSteps;
    private int stepCount;
    private int spanX;
    private int spanY;
    private int stepX;
    private int stepY;

    public PointMoveAnimation(GeoPoint geopoint, GeoPoint geopoint1,
            MoveListener movelistener)
    {
        super(500, 10);
        start = geopoint;
        end = geopoint1;
        currentX = start.getLongitudeAutoNavi();
        currentY = start.getLatitudeAutoNavi();
        listener = movelistener;
        spanX = Math.abs(end.getLongitudeAutoNavi()
                - start.getLongitudeAutoNavi());
        spanY = Math.abs(end.getLatitudeAutoNavi()
                - start.getLatitudeAutoNavi());
        totalSteps = 7;
        stepX = spanX / totalSteps;
        stepY = spanY / totalSteps;
    }

    @Override
    protected final void onFinish()
    {
        listener.onMoveFinished();
    }

    @Override
    protected final void onTick()
    {
        int i = end.getLongitudeAutoNavi();
        int j = end.getLatitudeAutoNavi();
        if (!isRunning())
        {
            currentX = i;
            currentY = j;
            listener.onMove(new GeoPoint(currentY, currentX, true));
            return;
        }
        // The step grows by stepCount*(stepCount+1): with a span of 700 the base is 100, and moves
        // are 102, 108, 120. A span under 7 gives a base of 0, yet the first tick still moves 2.
        stepCount++;
        stepX = stepX + stepCount * (stepCount + 1);
        stepY = stepY + stepCount * (stepCount + 1);
        currentX = nextCoordinate(currentX, i, stepX);
        currentY = nextCoordinate(currentY, j, stepY);
        listener.onMove(new GeoPoint(currentY, currentX, true));
    }

    /**
     * Steps i toward j by k, snapping to j when it would reach or pass it. The snap resets
     * stepCount, which both axes share.
     */
    private int nextCoordinate(int i, int j, int k)
    {
        int l;
        if (j > i)
        {
            l = i + k;
            if (l >= j)
            {
                stepCount = 0;
                l = j;
            }
        }
        else
        {
            l = i - k;
            if (l <= j)
            {
                stepCount = 0;
                l = j;
            }
        }
        return l;
    }
}
