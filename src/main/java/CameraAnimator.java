/**
 * Moves targetMesh and rotationCamera of SceneRenderer between SceneRenderer.targetPosition and
 * startPos.
 */
public final class CameraAnimator
{
    /**
     * All vectors start as zeros and are reused in place afterwards; position only reaches
     * targetPosition once reset runs.
     */
    public CameraAnimator()
    {
        position = new float[3];
        lookTarget = new float[3];
        angle = 0.0f;
        startPos = new float[3];
        velocity = new float[3];
        endPos = new float[3];
        angleAdj = 0;
        powerAdj = 0;
        zCoord = 0.0f;
    }

    /**
     * Copies the first three values, so later changes to the caller's array do not move startPos.
     */
    public final void setStart(float[] start)
    {
        for(short i = 0; i < 3; i++)
            startPos[i] = start[i];
    }

    /**
     * In interpolate, at alpha 0.5 angleAdj shifts x by 2.5*angleAdj and powerAdj raises z by
     * 2.5*powerAdj above the base bow of 30.
     */
    public final void setParams(short angleAdj, short powerAdj)
    {
        this.angleAdj = angleAdj;
        this.powerAdj = powerAdj;
    }

    /**
     * interpolate calls this at step totalFrames-2, after position is set. Example with
     * totalFrames 10: alpha is 0.8, so velocity is 0.2*(startPos - targetPosition) in y.
     */
    public final void computeVelocity()
    {
        for(short i = 0; i < 3; i++)
            velocity[i] = startPos[i] - position[i];
    }

    /**
     * Puts the mesh back at targetPosition with no rotation and no pending velocity, and clears
     * angleAdj and powerAdj.
     */
    public final void reset()
    {
        // center position
        for(short i = 0; i < 3; i++)
        {
            position[i] = SceneRenderer.targetPosition[i];
            velocity[i] = 0.0f;
        }

        // reset rotation
        angle = 0.0f;
        setRotation(angle);

        // set position at center
        setPosition(position);

        // setPosition and applyTranslation both write targetMesh's translation, so the mesh ends
        // at targetPosition.
        applyTranslation(SceneRenderer.targetPosition);

        angleAdj = 0;
        powerAdj = 0;
    }

    public final void setPosition(float[] position)
    {
        SceneRenderer.targetMesh.setTranslation(position[0], position[1], position[2]);
    }

    /**
     * Moves rotationCamera, not the mesh.
     */
    public final void setLookTarget(float[] target)
    {
        SceneRenderer.rotationCamera.setTranslation(target[0], target[1], target[2]);
    }

    public final void applyTranslation(float[] translation)
    {
        SceneRenderer.targetMesh.setTranslation(translation[0], translation[1], translation[2]);
    }

    /**
     * Sets an absolute orientation about the x axis; callers accumulate angle themselves.
     */
    public final void setRotation(float angle)
    {
        SceneRenderer.targetMesh.setOrientation(angle, 1.0f, 0.0f, 0.0f);
    }

    /**
     * step runs from 0 to totalFrames, which must be positive. alpha goes from 0 at targetPosition
     * to 1 at startPos. The terms in alpha*(1-alpha) bow the path: with powerAdj 0 at alpha 0.5,
     * z sits 30 above the straight line.
     */
    public final void interpolate(int step, int totalFrames)
    {
        // Steps past the end change nothing, not even angle.
        if(step > totalFrames) {
            return;
        }
        
        // Example: step 3 of 12 gives alpha 0.25.
        float alpha = (float)step / (float)totalFrames;

        // move positions
        position[0] = alpha * (startPos[0] + 10 * angleAdj * (1 - alpha) - SceneRenderer.targetPosition[0]) + SceneRenderer.targetPosition[0];
        position[1] = alpha * startPos[1] + SceneRenderer.targetPosition[1] * (1 - alpha);
        position[2] = alpha * (startPos[2] + (120 + 10 * (float)powerAdj) * (1.0f - alpha) - SceneRenderer.targetPosition[2]) + SceneRenderer.targetPosition[2];

        // The look target follows the straight-line x without the angleAdj bow, eases y toward
        // -82, and keeps z at the camera's.
        lookTarget[0] = alpha * startPos[0] + SceneRenderer.targetPosition[0] * (1 - alpha) - SceneRenderer.targetOffset[0];
        lookTarget[1] = alpha * -82.0f + SceneRenderer.targetPosition[1] * (1 - alpha);
        lookTarget[2] = SceneRenderer.cameraPosition[2];

        // If totalFrames is below 2 no step matches, and velocity keeps its earlier value.
        if(step == totalFrames - 2) {
            computeVelocity();
        }

        setPosition(position);
        setLookTarget(lookTarget);

        // angle grows by 5 per call without wrapping and is kept across calls.
        angle = angle + 5.0f;
        setRotation(angle);
    }

    /**
     * Modes 0 to 2 write position; any other mode only applies the floor clamp and the
     * translation.
     */
    public final void animateMode(int step, int totalFrames, int mode)
    {
        if(step > totalFrames) {
            return;
        }

        float alpha = (float)step / (float)totalFrames;
        float fraction = 0;
        switch(mode)
        {
            // endPos is recomputed every call, so the mesh moves on a straight line from startPos
            // to startPos + 20*velocity.
            case 0:
                // continue along the velocity
                for (short i = 0; i < 3; i++) {
                    endPos[i] = startPos[i] + 20 * velocity[i];
                }

                // move position to endPos
                for(short i = 0; i < 3; i++) {
                    position[i] = alpha * endPos[i] + (1 - alpha) * startPos[i];
                }

                // rotate
                angle = angle + 5.0f;
                setRotation(angle);
                break;

            case 1:
                // endPos and zCoord are set only when step is 1, so a step-0 call uses whatever
                // endPos held before.
                if(step == 1) {
                    endPos[0] = startPos[0] + totalFrames * velocity[0];
                    endPos[1] = startPos[1] - totalFrames * velocity[1] / 2;
                    endPos[2] = SceneRenderer.targetPosition[2];
                    zCoord = startPos[2];
                }
                if(step <= totalFrames / 2) {
                    // arc up and down in the first half
                    fraction = (float)step / (float)(totalFrames / 2);
                    // At fraction 0.5, z is the midpoint of startPos[2] and endPos[2] plus 30.
                    position[2] = fraction * (endPos[2] + 120 * (1 - fraction) - startPos[2]) + startPos[2];

                    angle += 5.0f;
                    setRotation(angle);
                } else {

                    // bounce with decreasing height
                    if(step % 2 == 0) {
                        position[2] = SceneRenderer.targetPosition[2];
                    } else {
                        zCoord = zCoord / 3.0f;
                        position[2] = zCoord;
                    }
                }

                // Only x and y move linearly over the whole run; z comes from the branches above.
                for(short i = 0; i < 2; i++)
                    position[i] = alpha * endPos[i] + (1 - alpha) * startPos[i];

                break;

            case 2:
                // totalFrames must be at least 2, or halfFrames is 0 and the division below is by
                // zero.
                int halfFrames = totalFrames / 2;

                if(step <= halfFrames)
                {
                    // Both step 0 and step 1 set the targets, so the first half has them from its
                    // first call.
                    if(step <= 1)
                    {
                        endPos[0] = startPos[0] + velocity[0] * 3;
                        endPos[1] = -857.0f;
                        endPos[2] = startPos[2] + velocity[2] * 3;

                        zCoord = endPos[2];
                    }

                    fraction = (float)step / (float)halfFrames;
                    for(short i = 0; i < 3; i++)
                        position[i] = fraction * endPos[i] + (1 - fraction) * startPos[i];
                    angle += 5.0f;
                    setRotation(angle);
                } else {
                    // In the second half x is no longer written and keeps its last first-half
                    // value.
                    fraction = (float)(step - halfFrames) / (float)halfFrames;

                    if(step % 2 == 0) {
                        position[2] = SceneRenderer.targetPosition[2];
                    } else {
                        zCoord = zCoord / 3.0f;
                        position[2] = zCoord;
                    }


                    // This works out to -857 - fraction*velocity[1].
                    position[1] = fraction * (-857.0f - velocity[1]) + (1 - fraction) * (-857.0f);
                }


                // restrictions
                if(position[2] < SceneRenderer.targetPosition[2])
                    position[2] = SceneRenderer.targetPosition[2];

                // The ceiling is 100 + 92.5 = 192.5.
                if(position[2] > (float)(100 + 100 * 0.925))
                    position[2] = (float)(100 + 100 * 0.925);

                // x is clamped to ±281.5 only in mode 2.
                if(position[0] > 281.5f)
                    position[0] = 281.5f;

                if(position[0] < -281.5f)
                    position[0] = -281.5f;

                break;

            default:
                break;
        }

        // restrictions
        if(position[2] < SceneRenderer.targetPosition[2])
            position[2] = SceneRenderer.targetPosition[2];

        applyTranslation(position);
    }

    
    /**
     * Modes 1 and 2 write only some components, relying on the values that earlier calls left
     * here.
     */
    float[] position;
    float[] lookTarget;
    float angle;

    float[] startPos;
    float[] velocity;
    float[] endPos;
    short angleAdj;
    short powerAdj;
    /**
     * Bounce height carried across animateMode calls in modes 1 and 2.
     */
    float zCoord;

}
